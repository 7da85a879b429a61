/*
 * Plugin that applies the platform's dependency management and version pins, then registers the
 * ryo-init task.
 */
package org.evvabex.gradle.plugins

import org.gradle.api.Project
import org.evvabex.gradle.model.RyoInitTask
import org.evvabex.gradle.support.PlatformPlugin

class ProjectPlugin extends PlatformPlugin {

    @Override
    void apply(Project project) {
        super.apply(project)
        // create adds the task eagerly and fails if that name already exists.
        project.tasks.create("ryo-init", RyoInitTask)

    }
}
