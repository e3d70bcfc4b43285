package com.solvador.yatayat.object;

/**
 * Element type of a listing's applicable_codes; the app reads none of its fields.
 */
public class Applicable_Codes_Object
{
}
