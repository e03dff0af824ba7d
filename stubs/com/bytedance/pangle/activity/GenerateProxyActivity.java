// Stand-in for the full-screen ad screen of Pangle, the TT network (firm id 15); see ATFullScreenAdActivity.
package com.bytedance.pangle.activity;

import com.anythink.core.api.ATFullScreenAdActivity;

public class GenerateProxyActivity extends ATFullScreenAdActivity {
}
