/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
