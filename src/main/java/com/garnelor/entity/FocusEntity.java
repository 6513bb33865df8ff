/*
 * Declares an empty public entity type that holds no fields or methods.
 */
package com.garnelor.entity;

public class FocusEntity {
}
