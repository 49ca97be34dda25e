/*
 * Adds nothing of its own; all behavior comes from ModuleScreenActivity.
 */
package com.peltavio.activities;

import com.peltavio.others.ModuleScreenActivity;

public class AppReleaseInfoActivity extends ModuleScreenActivity {
}
