/*
 * Shows the plain module screen unchanged, with its inherited title, up button and list of extras.
 */
package com.peltavio.activities;

import com.peltavio.others.ModuleScreenActivity;

public class ViewWebsiteActivity extends ModuleScreenActivity {
}
