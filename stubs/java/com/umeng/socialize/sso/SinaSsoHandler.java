// Stand-in for the share and sign-in service's older Weibo single-sign-on handler, which the app names but no code calls.
package com.umeng.socialize.sso;

public class SinaSsoHandler {
}
