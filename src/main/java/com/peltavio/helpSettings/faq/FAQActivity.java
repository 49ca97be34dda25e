/*
 * A screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.helpSettings.faq;

import com.peltavio.others.ModuleScreenActivity;

public class FAQActivity extends ModuleScreenActivity {
}
