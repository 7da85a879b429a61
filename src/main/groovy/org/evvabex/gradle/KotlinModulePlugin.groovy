/*
 * Applies the base extension and the IDE and java-library plugins, always overwrites Java
 * compatibility with the default, then sets up Kotlin.
 */
package org.evvabex.gradle

import org.gradle.api.Project

class KotlinModulePlugin extends BasePlugin {
    private static String DEFAULT_KOTLIN_VERSION = '1.3.10'
    private static String DEFAULT_JAVA_VERSION = '1.8'

    @Override
    void apply(Project project) {
        super.apply(project)
        project.plugins.apply('idea')
        project.plugins.apply('java-library')

        project.setProperty('sourceCompatibility', DEFAULT_JAVA_VERSION)
        project.setProperty('targetCompatibility', DEFAULT_JAVA_VERSION)

        configureKotlin(project, DEFAULT_KOTLIN_VERSION)
    }
}
