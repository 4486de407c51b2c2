/*
 * Declares an empty package-private class with no members or behavior.
 */
package app.api.client;

final class PlaceholderHelper {}
