/*
 * Declares an empty final class with no fields or methods.
 */
package com.brinedor.fotoime;

public final class AppConstants {
}
