/*
 * Empty package-private class with no members.
 */
package com.selnenia.suu.util;

class SUURebootMonitor
{
}
