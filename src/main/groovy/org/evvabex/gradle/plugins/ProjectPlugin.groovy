/*
 * Plugin that registers the ryo-init task when applied.
 */
package org.evvabex.gradle.plugins

import org.gradle.api.Project
import org.evvabex.gradle.model.RyoInitTask
import org.evvabex.gradle.support.PlatformPlugin

class ProjectPlugin extends PlatformPlugin {

    @Override
    void apply(Project project) {
        // create adds the task eagerly and fails if that name already exists.
        project.tasks.create("ryo-init", RyoInitTask)

    }
}
