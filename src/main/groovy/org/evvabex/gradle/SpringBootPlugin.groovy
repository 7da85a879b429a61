/*
 * Gradle plugin that runs the inherited apply first, then configureSpringBoot, on the same
 * project.
 */
package org.evvabex.gradle

import org.gradle.api.Project

class SpringBootPlugin extends BasePlugin {

    @Override
    void apply(Project project) {
        super.apply project
        configureSpringBoot project
    }
}
