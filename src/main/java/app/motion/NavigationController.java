package app.motion;

/**
 * A track of float values over animation time.
 */
public interface NavigationController {
    float evaluate(float t);
}
