/*
 * Same setup as the Kotlin module plugin, but keeps any Java compatibility the project already
 * sets and configures Kotlin only when kotlin_enaled exists.
 */
package org.evvabex.gradle

import org.gradle.api.Project

class RyoPlugin extends BasePlugin {
    private static String DEFAULT_KOTLIN_VERSION = '1.3.10'
    private static String DEFAULT_JAVA_VERSION = '1.8'

    @Override
    void apply(Project project) {
        super.apply(project)
        project.plugins.apply('idea')
        project.plugins.apply('java-library')

        // The raw values hold only what the project set; the plain ones fall back to the running
        // JDK.
        if (!safeProperty(project, 'rawSourceCompatibility')) {
            project.setProperty('sourceCompatibility', DEFAULT_JAVA_VERSION)
        }
        if (!safeProperty(project, 'rawTargetCompatibility')) {
            // A missing target copies the source value, which the previous step has just filled if
            // it was unset.
            project.setProperty('targetCompatibility', project.property('sourceCompatibility') ?: DEFAULT_JAVA_VERSION)
        }

        if (project.hasProperty('kotlin_enaled')) {
            configureKotlin(project, DEFAULT_KOTLIN_VERSION)
        }
    }
}
