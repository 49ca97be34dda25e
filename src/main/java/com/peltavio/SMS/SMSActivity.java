/*
 * Adds nothing of its own; all behavior comes from ModuleScreenActivity.
 */
package com.peltavio.SMS;

import com.peltavio.others.ModuleScreenActivity;

public class SMSActivity extends ModuleScreenActivity {
}
