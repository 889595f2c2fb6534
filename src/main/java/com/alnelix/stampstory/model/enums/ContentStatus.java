/*
 * Lists the publication states a piece of content can be in.
 */
package com.alnelix.stampstory.model.enums;

public enum ContentStatus {
    TEST,
    DRAFT,
    PUBLISHED,
    DUPLICATED
}
