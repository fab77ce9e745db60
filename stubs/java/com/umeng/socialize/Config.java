// Stand-in for the share and sign-in service's settings: the dialog the app hands it to show while signing in.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
