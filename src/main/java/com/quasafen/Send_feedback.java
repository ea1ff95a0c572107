/*
 * An empty class: it declares no fields, methods or behaviour.
 */
package com.quasafen;

public class Send_feedback {
}
