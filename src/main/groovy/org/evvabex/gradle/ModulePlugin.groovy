/*
 * Applies the IDE and Java library plugins, registers the "ryo" extension and fills in Java
 * compatibility defaults when the project has none. Based on the extension's kotlin and publish
 * values once the project is evaluated, it either adds the Kotlin plugins and their versioned
 * dependencies, or builds source and javadoc jars, a Maven publication with a signed POM and
 * signature artifacts, and a repository picked by version. configurePublishing looks the
 * extension up by name, so it depends on apply having created it first.
 */
package org.evvabex.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.api.tasks.bundling.Jar
import org.gradle.util.ConfigureUtil
import org.evvabex.gradle.model.RyoModel

class ModulePlugin implements Plugin<Project> {

    public static final String EXTENSION_NAME = "ryo"
    private static String DEFAULT_JAVA_VERSION = '1.8'
    private static String DEFAULT_KOTLIN_VERSION = '1.3.10'

    @Override
    void apply(Project project) {

        project.plugins.apply 'idea'
        project.plugins.apply 'java-library'

        // Created at apply time so the build script can configure it; the kotlin and publish checks
        // below run after the project is evaluated, when the script has set its values.
        def ryo = project.extensions.create(EXTENSION_NAME, RyoModel)

        // The raw values hold only what the project set; the plain ones fall back to the running
        // JDK.
        if (!project.findProperty("rawSourceCompatibility")) {
            project.setProperty("sourceCompatibility", DEFAULT_JAVA_VERSION)
        }
        if (!project.findProperty("rawTargetCompatibility")) {
            // Target follows source, so a project that sets only sourceCompatibility gets the same
            // targetCompatibility.
            project.setProperty("targetCompatibility", project.property("sourceCompatibility") ?: DEFAULT_JAVA_VERSION)
        }

        project.afterEvaluate {
            if (ryo.kotlin) {
                configureKotlin(project)
            }
            if (ryo.publish && ryo.publish.pom) {
                configurePublishing(project)
            }
        }

    }

    private static void configureKotlin(Project project) {
        project.plugins.apply "kotlin"
        project.plugins.apply "kotlin-spring"

        // Precedence is kotlin_version, then kotlinVersion, then the default; e.g. with only
        // kotlinVersion=1.3.50 set, 1.3.50 is used.
        String kotlinVersion = project.findProperty("kotlin_version") ?: project.findProperty("kotlinVersion") ?: DEFAULT_KOTLIN_VERSION
        // Both spellings are written only when neither exists, so later build logic can read
        // either one.
        if (!project.hasProperty("kotlin_version") && !project.hasProperty("kotlinVersion")) {
            project.ext.kotlin_version = kotlinVersion
            project.ext.kotlinVersion = kotlinVersion
        }

        project.dependencies.add("implementation", "org.jetbrains.kotlin:kotlin-stdlib:${kotlinVersion}")
        project.dependencies.add("implementation", "org.jetbrains.kotlin:kotlin-reflect:${kotlinVersion}")
        project.dependencies.add("testImplementation", "org.jetbrains.kotlin:kotlin-test-junit:${kotlinVersion}")
    }

    private static void configurePublishing(Project project) {

        // The same instance that apply registered under EXTENSION_NAME.
        RyoModel ryo = project.extensions.findByName(EXTENSION_NAME)

        project.plugins.apply('maven')
        project.plugins.apply('maven-publish')
        project.plugins.apply('signing')

        project.tasks.create("sourceJar", Jar, {
            classifier = "sources"
            from project.sourceSets.main.allJava
        })

        project.tasks.create("javadocJar", Jar, {
            // Javadoc must run first so destinationDir holds its output when the jar is packed.
            dependsOn = ["javadoc"]
            classifier = "javadoc"
            from project.javadoc.destinationDir
        })

        project.artifacts {
            archives project.jar
            archives project.sourceJar
            archives project.javadocJar
        }

        project.signing {
            // Signing the archives configuration yields the .asc files that the publication loop
            // below attaches.
            sign project.configurations.archives
        }

        project.publishing {
            publications {
                mavenJava(MavenPublication) {
                    version = project.version

                    from project.components.java

                    pom {
                        licenses {
                            license {
                                name = 'The Apache License, Version 2.0'
                                url = 'http://www.apache.org/licenses/LICENSE-2.0.txt'
                            }
                        }
                    }

                    // The user's pom closure runs after the license default, so it can add to or
                    // override it.
                    ConfigureUtil.configure(ryo.publish.pom, pom)

                    // A pom without a url gets no GitHub defaults.
                    if (pom.url.getOrElse('').contains("github.com")) {
                        if (!pom.issueManagement) {
                            pom.issueManagement {
                                system = 'GitHub'
                                url = "${pom.url.get()}/issues".toString()
                            }
                        }
                        if (!pom.scm) {
                            pom.scm {
                                String gitUrl = pom.url.get().split('//github.com/')[1]
                                connection = "scm:git:git://git@github.com:${gitUrl}.git".toString()
                                developerConnection = "scm:git:ssh://git@github.com:${gitUrl}.git".toString()
                                url = pom.url.get()
                            }
                        }
                    }

                    pom.withXml {
                        // The generated POM is written to the build directory so it can be signed
                        // and its signature published next to it.
                        def pomFile = project.file("${project.buildDir}/generated-pom.xml")
                        writeTo(pomFile)
                        def pomAscFile = project.signing.sign(pomFile).signatureFiles[0]
                        // change the generated .asc file extension to .pom.asc
                        artifact(pomAscFile) {
                            classifier = null
                            extension = 'pom.asc'
                        }
                    }

                    artifact(project.sourceJar) {
                        classifier = 'sources'
                    }
                    artifact(project.javadocJar) {
                        classifier = 'javadoc'
                    }

                    // Each signature produced by signArchives becomes an artifact; the classifier
                    // comes from the file suffix, so lib-1.0-sources.jar.asc gets sources and
                    // lib-1.0.jar.asc gets none.
                    project.tasks.signArchives.signatureFiles.each {
                        artifact(it) {
                            def matcher = it.file =~ '-(sources|javadoc)\\.jar\\.asc$'
                            if (matcher.find()) {
                                classifier = matcher.group(1)
                            } else {
                                classifier = null
                            }
                            extension = 'jar.asc'
                        }
                    }
                }
            }

            repositories {
                maven {
                    // A version ending in -SNAPSHOT, e.g. 1.2-SNAPSHOT, selects the snapshot url;
                    // any other version selects release.
                    url project.version.toString().endsWith('-SNAPSHOT') ? ryo.publish.snapshot : ryo.publish.release
                    ConfigureUtil.configure(ryo.publish.credentials, credentials)
                }
            }
        }
    }

}
