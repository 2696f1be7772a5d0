package com.evtabex.redhawk.utils.gcm;

// inteface for all congfiguration variables
public interface Config {

	// Google project id
	static final String REDHAWK_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

	static final String APP_SERVER_URL = "https://api.casino.example/promo/";

	static final String MESSAGE_KEY = "message";	
}
