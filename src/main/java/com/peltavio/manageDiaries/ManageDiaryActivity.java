/*
 * Screen with no members of its own; all behaviour comes from ModuleScreenActivity.
 */
package com.peltavio.manageDiaries;

import com.peltavio.others.ModuleScreenActivity;

public class ManageDiaryActivity extends ModuleScreenActivity {
}
