// Stand-in for the full-screen ad screen of Kuaishou's network (firm id 28); see ATFullScreenAdActivity.
package com.kwad.sdk.api.proxy;

import com.anythink.core.api.ATFullScreenAdActivity;

public class BaseProxyActivity extends ATFullScreenAdActivity {
}
