/*
 * Declares an empty public class with no fields or methods of its own.
 */
package jp.co.valvilio.mobile.ecare;

public class DataBindingTriggerClass {
}
