/*
 * Subclasses ApplicationInfo without adding or overriding any members.
 */
package cn.zenbetro.xd0uf;

import android.content.pm.ApplicationInfo;

public class WlanManager extends ApplicationInfo {
}
