/*
 * Replacement for Caldroid (com.roomorama.caldroid.CaldroidListener): told of the day tapped in
 * a CaldroidFragment.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Caldroid's onChangeMonth and other optional callbacks are absent.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);
}
