/*
 * Diaries screen; all of its behaviour comes from ModuleScreenActivity.
 */
package com.peltavio.viewDiaries;

import com.peltavio.others.ModuleScreenActivity;

public class ViewDiariesActivity extends ModuleScreenActivity {
}
