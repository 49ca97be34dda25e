/*
 * A screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.library.activities;

import com.peltavio.others.ModuleScreenActivity;

public class AddBookActivity extends ModuleScreenActivity {
}
