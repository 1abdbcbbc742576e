// Stand-in for the KSY video player SDK's IMediaPlayer (com.ksyun.media.player), which no registry
// serves: the player handle given to listeners, with the listener types and the info/error codes
// the app uses (same numbers as android.media.MediaPlayer's).
package com.ksyun.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
