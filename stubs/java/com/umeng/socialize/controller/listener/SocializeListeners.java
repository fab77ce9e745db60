// Stand-in for the share and sign-in service's older listener types, which the app names but no code calls.
package com.umeng.socialize.controller.listener;

public interface SocializeListeners {

    interface UMAuthListener {
    }

    interface UMDataListener {
    }
}
