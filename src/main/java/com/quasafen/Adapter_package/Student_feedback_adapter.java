/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.quasafen.Adapter_package;

public class Student_feedback_adapter {
}
