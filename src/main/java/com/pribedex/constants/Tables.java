package com.pribedex.constants;

/**
 * Marker of the classes that name the tables of a module.
 */
public interface Tables {
}
