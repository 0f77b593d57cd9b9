/*
 * Declares a javax.inject scope annotation, kept at runtime, for marking scoped bindings.
 */
package com.zennenix.sdk.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationScope {
}
