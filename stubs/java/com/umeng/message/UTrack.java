// Stand-in for Umeng push: alias calls report through UTrack.ICallBack.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
