/*
 * Entry point with no UI for deep links. It reads the incoming URI's path, chooses a target screen
 * and finishes in every case. The target is MainActivity when the user is logged in, otherwise
 * HomeActivity, started with spinner, tab and item extras. Substring checks on the path come
 * first, and PNType.fromPath decides only when none match. Most targets replace the existing task;
 * the back-stack types are built with TaskStackBuilder instead.
 */
package com.evtabex.redhawk.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.flows.card.CardActivity;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.List;

public class DeepLinkingActivity extends Activity
{
  private static final String TAG = DeepLinkingActivity.class.getSimpleName();
  
  /**
   * Returns null when there is no intent or the intent has no data URI.
   */
  private String getPathFromIntent()
  {
    String path = null;
    
    final Intent intent = this.getIntent();
    if ( intent != null )
    {
      final Uri data = intent.getData();
      if ( data != null )
      {
        path = data.getPath();
      }
    }
    
    return path;
  }
  
  /**
   * The spinner position is 2 when logged in and 1 otherwise. An itemId of -1 opens the events
   * list without a specific event.
   */
  private void openHomeEvent(int eventId) {
    final Intent launchFrag = AppUtils.isLoggedIn() ? new Intent( this, MainActivity.class )
      .putExtra("spinnerPosition", 2) :
            new Intent( this, HomeActivity.class )
              .putExtra("spinnerPosition", 1);
    launchFrag.putExtra("itemId", eventId);
    launchFrag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    this.startActivity(launchFrag);
  }
  
  /**
   * The spinner position is 1 when logged in and 0 otherwise. tabPosition is the tab: promos 0, games
   * 1, dining 2, info 3.
   */
  private void openTabbedItem(int itemId, int tabPosition)
  {
    final Intent launchFrag = AppUtils.isLoggedIn() ? new Intent( this, MainActivity.class )
      .putExtra("spinnerPosition", 1) :
            new Intent( this, HomeActivity.class )
              .putExtra("spinnerPosition", 0);
    launchFrag.putExtra("tabPosition", tabPosition);
    launchFrag.putExtra("itemId", itemId);
    launchFrag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    this.startActivity(launchFrag);
  }
  
  /**
   * Example: "/homeEvents/42" has segments [homeEvents, 42] and opens event 42, while
   * "/homeEvents/" has [homeEvents] and opens -1. A non-numeric last segment throws
   * NumberFormatException, which is logged, and nothing opens.
   */
  private void handleEventLink(final Uri uri) {
    try {
      if (uri != null) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() != 0) {
          String last_path_seg = pathSegments.get(pathSegments.size() - 1);
          if (pathSegments.size() > 1) {
            openHomeEvent(Integer.parseInt(last_path_seg));
          } else {
            openHomeEvent(-1);
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
  }
  
  /**
   * Gets the item id from the last path segment and opens it on the given casino tab.
   *
   * @param uri        The deep link URL.
   * @param tabPosition The tab to open.
   */
  private void handleTabbedLink(final Uri uri, int tabPosition)
  {
    try
    {
      if ( uri != null )
      {
        final List<String> pathSegments = uri.getPathSegments();
        if ( pathSegments != null && pathSegments.size() != 0 )
        {
          // An id needs more than two segments. "/casino/dining/7" gives 7, but "/dining/7" has
          // only two segments and opens -1.
          if ( pathSegments.size() > 2 )
          {
            final String last_path_seg = pathSegments.get( pathSegments.size() - 1 );
            final int items_id = Integer.parseInt( last_path_seg );
            
            openTabbedItem(items_id, tabPosition);
          } else
          {
            openTabbedItem(-1, tabPosition);
          }
        }
      }
    }
    catch ( Exception e )
    {
      Log.e( TAG, e.getMessage() );
    }
  }
  
  /**
   * Logged-out users get HomeActivity with no extras.
   */
  private void openHome(){
    final Intent launchFrag = AppUtils.isLoggedIn() ? new Intent( this, MainActivity.class )
      .putExtra("spinnerPosition", 0) :
        new Intent( this, HomeActivity.class );
    launchFrag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    this.startActivity( launchFrag );
  }
  
  /**
   * Each recognised segment adds one intent, in path order, and the last one ends up on top.
   * Example: "/home/accountBadges" while logged in stacks MainActivity at spinner 0 under
   * CardActivity at the given tab. Logged out, neither segment adds anything, so the fallback
   * below opens HomeActivity. Unknown segments are skipped.
   */
  private void handleBackStackLinks(final Uri uri, int tabPosition)
  {
    if ( uri == null )
    {
      return;
    }
  
    final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create( this );
  
    final List<String> pathSegments = uri.getPathSegments();
    if ( pathSegments != null )
    {
      for ( String pathSegment : pathSegments )
      {
        Intent activityIntent = null;
  
        if ( "home".equals( pathSegment ) )
        {
          if ( AppUtils.isLoggedIn() )
          {
            activityIntent = ( new Intent( getApplicationContext(), MainActivity.class ).putExtra("spinnerPosition", 0) )
                                                                              .setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
          }
        } else if ( "accountBadges".equals( pathSegment ) )
        {
          if ( AppUtils.isLoggedIn() )
          {
            activityIntent = new Intent( this, CardActivity.class )
                                              .putExtra( "tabPosition", tabPosition )
                                              .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          }
        } else if ( "homeCasino".equals( pathSegment ) )
        {
          if ( AppUtils.isLoggedIn() )
          {
            activityIntent = new Intent( this, MainActivity.class )
              .putExtra("spinnerPosition", 1 );
          } else {
            activityIntent = new Intent( this, HomeActivity.class )
                               .putExtra("spinnerPosition", 0 );
          }
          activityIntent.putExtra( "tabPosition", tabPosition )
                        .setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        }
  
        if ( activityIntent != null )
        {
          taskStackBuilder.addNextIntent( activityIntent );
        }
      }
    }
  
    if ( taskStackBuilder.getIntentCount() == 0 )
    {
      // Used when no segment produced an intent.
      taskStackBuilder.addNextIntent( AppUtils.isLoggedIn() ? new Intent(this, MainActivity.class) : new Intent(this, HomeActivity.class) );
    }
    
    taskStackBuilder.startActivities();
  }
  
  @Override
  protected void onCreate( final Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    final String path = this.getPathFromIntent();
    
    // Without a path, the default screen opens without task-clearing flags.
    if ( path == null )
    {
      final Intent launchFrag = AppUtils.isLoggedIn() ? new Intent( this, MainActivity.class ) :
                                new Intent( this, HomeActivity.class );
  
      this.startActivity( launchFrag );
      
      this.finish();
      return;
    }
    
    boolean shouldFinish = false;
    // The first match wins, and each check needs slashes on both sides. For example, "/x/dining"
    // without a trailing slash falls through to PNType.
    if ( path.contains( "/homeEvents/" ) )
    {
      this.handleEventLink( this.getIntent().getData() );
      shouldFinish = true;
    }
    else if ( path.contains( "/dining/" ))
    {
      this.handleTabbedLink( this.getIntent().getData(), 2 );
      shouldFinish = true;
    }
    else if ( path.contains( "/games/" ) )
    {
      this.handleTabbedLink( this.getIntent().getData(), 1 );
      shouldFinish = true;
    }
    else if ( path.contains( "/promos/" ))
    {
      this.handleTabbedLink( this.getIntent().getData(), 0 );
      shouldFinish = true;
    }
    else if ( path.contains( "/info/" ) )
    {
      this.handleTabbedLink( this.getIntent().getData(), 3 );
      shouldFinish = true;
    }
  
    if (!shouldFinish) {
      RHConstants.PNType pnType = RHConstants.PNType.fromPath(path);
      // Types not listed here open nothing; the activity just finishes below.
      switch (pnType) {
        case OFFERS: {
          this.openHome();
          break;
        }
        case CASINO:{
          this.openTabbedItem( -1, 0 );
          break;
        }
        case CASINO_PROMOS:{
          this.openTabbedItem( -1, 0 );
          break;
        }
        case EVENTS:{
          this.openHomeEvent(-1);
          break;
        }
        case ACCT_BADGES:{
          this.handleBackStackLinks( this.getIntent().getData(), 2 );
          break;
        }
        case CASINO_DINING:{
          this.handleBackStackLinks( this.getIntent().getData(), 2 );
          break;
        }
        case CASINO_GAMES:{
          this.handleBackStackLinks( this.getIntent().getData(), 1 );
          break;
        }
        case CASINO_INFO:{
          this.handleBackStackLinks( this.getIntent().getData(), 3 );
          break;
        }
      }
    }
  
    // Reached on every path, including handler errors that were only logged.
    finish();
  }
}
