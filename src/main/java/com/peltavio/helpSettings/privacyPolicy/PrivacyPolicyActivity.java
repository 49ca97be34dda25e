/*
 * A screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.helpSettings.privacyPolicy;

import com.peltavio.others.ModuleScreenActivity;

public class PrivacyPolicyActivity extends ModuleScreenActivity {
}
