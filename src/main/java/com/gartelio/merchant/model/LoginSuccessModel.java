/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.gartelio.merchant.model;

public class LoginSuccessModel
{
}
