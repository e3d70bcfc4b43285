/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.solvador.yatayat.object;

public class Navratri_Object {
}
