// Stand-in for the full-screen ad screen of Tencent's network (firm id 8); see ATFullScreenAdActivity.
package com.qq.e.ads;

import com.anythink.core.api.ATFullScreenAdActivity;

public class ADActivity extends ATFullScreenAdActivity {
}
