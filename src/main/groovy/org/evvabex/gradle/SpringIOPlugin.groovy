/*
 * Gradle plugin that runs the inherited apply first, then configureSpringDependencies, on the same
 * project.
 */
package org.evvabex.gradle

import org.gradle.api.Project

class SpringIOPlugin extends BasePlugin {

    @Override
    void apply(Project project) {
        super.apply project
        configureSpringDependencies project
    }
}
