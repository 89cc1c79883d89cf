/*
 * An empty final class with no fields, methods or constructors.
 */
package com.bradavex.twistedcolorslivewallpaper;

public final class PlaceholderHolder 
{
}
