/*
 * Stand-in for the Baidu location SDK (obfuscated build): the listener told of each fix, a(t), and
 * of the places near it, b(t).
 */
package com.baidu.location;

public interface s {

	void a(t location);

	void b(t poiLocation);
}
