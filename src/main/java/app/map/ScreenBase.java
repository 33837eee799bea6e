/*
 * Abstract subclass of BaseMapActivity that adds no members of its own.
 */
package app.map;

public abstract class ScreenBase extends BaseMapActivity
{
}
