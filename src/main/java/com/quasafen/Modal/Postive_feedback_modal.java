/*
 * Declares an empty public class with no fields, methods or constructor of its own.
 */
package com.quasafen.Modal;

public class Postive_feedback_modal {
}
