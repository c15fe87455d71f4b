/*
 * Declares an empty public class with no members or behaviour.
 */
package com.calsafen.earbudsxt;

public class DataBindingTriggerClass {
}
