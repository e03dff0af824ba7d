// Stand-in for the ad SDK's splash dismiss details; this ad service has none to give.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
