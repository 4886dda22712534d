/*
 * Holds one launchable app's display data and its launch intent. Equality and hashing use the
 * title plus the intent's component class name, and ordering compares titles as strings. So
 * equals, hashCode and compareTo all expect a non-null title, and equals and hashCode also expect
 * an intent that has a component set.
 */
package com.bh.android.TargetHomeLauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

class ApplicationInfo {
    CharSequence title;
	//Real pkgname
	CharSequence pkgName;
	//Real classname
	CharSequence className;
    Intent intent;
    Drawable icon;
    String version;
    boolean filtered;
    boolean isMovable;
    boolean isInternal;

    /**
     * Replaces any earlier intent with a MAIN/LAUNCHER intent aimed at the given component, and
     * sets its flags rather than adding to them.
     */
    final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    @Override
    public boolean equals(Object o) {
         if (this == o) return true;
         if (!(o instanceof ApplicationInfo)) return false;

         final ApplicationInfo that = (ApplicationInfo) o;
        if (!title.equals(that.title)) return false;
        if (!intent.getComponent().getClassName().equals(that.intent.getComponent().getClassName())) return false;

         return true;
     }

    @Override
    public int hashCode() {
        int result;
        result = (title != null ? title.hashCode() : 0);
        final String name = intent.getComponent().getClassName();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public CharSequence getOrder(){
    	return title;
    }
    public int compareTo(ApplicationInfo object) {
        // Both titles are cast to String, so a title of another CharSequence type throws
        // ClassCastException. The comparison is case-sensitive.
        return ((String)getOrder()).compareTo((String)object.getOrder());
    }
}
