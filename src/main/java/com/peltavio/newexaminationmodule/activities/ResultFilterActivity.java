/*
 * Adds nothing to ModuleScreenActivity; all of its behavior is inherited.
 */
package com.peltavio.newexaminationmodule.activities;

import com.peltavio.others.ModuleScreenActivity;

public class ResultFilterActivity extends ModuleScreenActivity {
}
