/*
 * Event object carrying two success flags, one for a recommend action and one for a delete action;
 * both stay false until their setters run.
 */
package com.lornerex.dosnap.event;

public class ChannelEvent {
    private boolean isRecommendSuccess;
    private boolean isDeleteSuccess;

    public boolean isRecommendSuccess() {
        return isRecommendSuccess;
    }

    public void setRecommendSuccess(boolean recommendSuccess) {
        isRecommendSuccess = recommendSuccess;
    }

    public boolean isDeleteSuccess() {
        return isDeleteSuccess;
    }

    public void setDeleteSuccess(boolean deleteSuccess) {
        isDeleteSuccess = deleteSuccess;
    }
}
