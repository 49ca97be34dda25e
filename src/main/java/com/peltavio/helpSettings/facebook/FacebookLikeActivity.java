/*
 * A screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.helpSettings.facebook;

import com.peltavio.others.ModuleScreenActivity;

public class FacebookLikeActivity extends ModuleScreenActivity {
}
