/*
 * Plain stand-in for Architectury Injectables' ExpectPlatform: marks a method that each loader
 * implements in its own platform package. Its nested Transformed marks a method whose body already
 * calls the platform implementation.
 */
package dev.architectury.injectables.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ExpectPlatform {

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface Transformed {
    }
}
