/*
 * All behaviour is inherited from ModuleScreenActivity; nothing is declared here.
 */
package com.peltavio.syllabus.activities;

import com.peltavio.others.ModuleScreenActivity;

public class SyllabusSelectClassSectionActivity extends ModuleScreenActivity {
}
