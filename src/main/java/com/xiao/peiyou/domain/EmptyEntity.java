/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.xiao.peiyou.domain;

public class EmptyEntity {
}
