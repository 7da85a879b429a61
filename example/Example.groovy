/*
 * Does the host's part with Gradle's ProjectBuilder: creates a project, applies ModulePlugin by
 * class, configures the ryo extension as a build script would, evaluates it and prints what the
 * plugin set up. Run it as the README says.
 */
import org.evvabex.gradle.ModulePlugin
import org.gradle.testfixtures.ProjectBuilder

def project = ProjectBuilder.builder().withProjectDir(File.createTempDir()).build()
project.version = '1.0-SNAPSHOT'
project.plugins.apply(ModulePlugin)
project.ryo {
    kotlin = true
    publish {
        pom { url = 'https://github.com/acme/lib' }
        release = 'https://repo.example/release'
        snapshot = 'https://repo.example/snapshot'
    }
}
project.evaluate()

println "tasks: ${project.tasks*.name.sort()}"
project.configurations.each { conf ->
    conf.dependencies.each { println "${conf.name}: ${it.group}:${it.name}:${it.version}" }
}
project.publishing.publications.each { pub ->
    println "publication ${pub.name}: ${pub.artifacts.collect { "${it.classifier}.${it.extension}" }}"
    println "  issues ${pub.pom.issueManagement.url.get()}, scm ${pub.pom.scm.connection.get()}"
}
println "repository: ${project.publishing.repositories[0].url}"
// ProjectBuilder leaves a non-daemon thread running; a real Gradle host would end the build here.
System.exit(0)
