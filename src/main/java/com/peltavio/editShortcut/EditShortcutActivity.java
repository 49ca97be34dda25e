package com.peltavio.editShortcut;

import com.peltavio.others.ModuleScreenActivity;

/**
 * Reuses ModuleScreenActivity unchanged, declaring no members of its own.
 */
public class EditShortcutActivity extends ModuleScreenActivity {
}
