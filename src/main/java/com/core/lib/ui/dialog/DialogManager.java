package com.core.lib.ui.dialog;

/** The app's dialogs. */
public class DialogManager {
}
